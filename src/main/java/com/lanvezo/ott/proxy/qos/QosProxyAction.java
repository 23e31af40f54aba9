/*
 * Declares an empty class with no members.
 */
package com.lanvezo.ott.proxy.qos;

public class QosProxyAction {
}
