/** Stand-in for the InMobi SDK internals: the uid map handed to the sender. */
package com.inmobi.commons.core.utilities.uid;

public class d {
}
