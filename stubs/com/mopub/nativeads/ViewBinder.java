/*
 * Stand-in for MoPub's ViewBinder (com.mopub.nativeads.ViewBinder): the ids of the views the static
 * renderer fills; the stand-in fills the call to action.
 */
package com.mopub.nativeads;

public class ViewBinder {
    final int callToActionId;

    private ViewBinder(int callToActionId) {
        this.callToActionId = callToActionId;
    }

    public static class Builder {
        private int callToActionId;

        /**
         * Drops the layout and privacy icon ids, which MoPub's binder keeps.
         */
        public Builder(int layoutId) {
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(callToActionId);
        }
    }
}
