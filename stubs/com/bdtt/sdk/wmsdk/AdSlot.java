/*
 * Stand-in for the splash ad SDK com.bdtt.sdk.wmsdk, which no registry serves. Ad networks are not
 * rebuilt here: no ad is ever served, so a splash request answers with an error and the app goes on
 * to its main screen.
 */
package com.bdtt.sdk.wmsdk;

public class AdSlot {

    public final String codeId;

    AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
