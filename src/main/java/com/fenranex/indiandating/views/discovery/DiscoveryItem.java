/*
 * Wraps either a discovery user or a native ad so that both can sit in one list. The constructor
 * that is called fixes the type, and only the matching field is set.
 */
package com.fenranex.indiandating.views.discovery;

import com.fenranex.indiandating.base.ads.nativead.NativeAd;
import com.fenranex.indiandating.models.DiscoveryUser;

/**
 * Wraps a discovery user or a native ad as a list item.
 */
public class DiscoveryItem {

    public  enum Type {
        USER,
        NATIVE_AD
    }

    /**
     * Set once by a constructor. Callers check it before choosing a getter, because the getter for
     * the other kind returns null.
     */
    private Type type;
    private DiscoveryUser discoveryUser;
    private NativeAd nativeAd;

    public DiscoveryItem(final DiscoveryUser discoveryUser) {
        this.discoveryUser = discoveryUser;
        this.type = Type.USER;
    }

    public DiscoveryItem(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.type = Type.NATIVE_AD;
    }

    public Type getType() {
        return this.type;
    }

    public DiscoveryUser getDiscoveryUser() {
        return discoveryUser;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
