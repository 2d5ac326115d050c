/*
 * Holds one applyTo group's redcard flag. The boxed Boolean stays null until an override sets it,
 * and callers treat null as "not overridden".
 */
package com.elvivik.android.service.config;

class LinkUrlsValues {

    final LinkUrlsOverrides overrides;

    private Boolean shouldRedcardForceExternalBrowser;

    public LinkUrlsValues(final LinkUrlsOverrides overrides) {

        this.overrides = overrides;
    }

    public void setShouldRedcardForceExternalBrowser(final boolean shouldRedcardForceExternalBrowser) {

        this.shouldRedcardForceExternalBrowser = shouldRedcardForceExternalBrowser;
    }

    public Boolean shouldRedcardForceExternalBrowser() {

        return shouldRedcardForceExternalBrowser;
    }

}
