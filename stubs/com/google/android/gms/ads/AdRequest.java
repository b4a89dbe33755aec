// Stand-in for the ad service's SDK, which the registry does not serve: a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
