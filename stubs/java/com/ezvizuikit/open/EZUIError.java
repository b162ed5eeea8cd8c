/* Stand-in for EZUIKit's error (the Ezviz SDK is not served): it says what failed. */
package com.ezvizuikit.open;

public class EZUIError {
    final String errorString;

    public EZUIError(String errorString) {
        this.errorString = errorString;
    }
}
