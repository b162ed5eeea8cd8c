/*
 * Fixes the payload type to a plain String.
 */
package com.dravelor.xiaqihui.okhttp.model;

public class StringBaseReturn extends BaseReturn<String> {
}
