// Stand-in for the Audience Network ad SDK: not the real library; lets the app's code run.
package com.facebook.ads;

/**
 * No error code or message here, unlike the SDK class.
 */
public class AdError {
}
