/*
 * Keeps four rate-screen display flags in static fields. A Builder collects the values, and
 * constructing RateConfig from it, through build() or the public constructor, overwrites all four
 * statics; the static getters then return them. Before any construction every getter returns
 * false.
 */
package com.elvalio.itelmobiledialer.config;

public class RateConfig {
    private static boolean isShowFlag = false;
    private static boolean isSingleView = false;
    private static boolean isAllInSubList = false;
    private static boolean isSmsAvailable = false;

    public static boolean isIsShowFlag() {
        return isShowFlag;
    }

    public static boolean isIsSingleView() {
        return isSingleView;
    }

    public static boolean isIsSmsAvailable() {
        return isSmsAvailable;
    }

    public static boolean isAllInSubList() {
        return isAllInSubList;
    }

    public static final class Builder {
        /**
         * Defaults to true while the static starts false, so isIsShowFlag() goes from false to
         * true after a build() that never calls withShowFlag.
         */
        private boolean isShowFlag = true;
        private boolean isSingleView = false;
        private boolean isSmsAvailable = false;
        private boolean isAllInSubList = false;

        private Builder() {
        }

        /**
         * Gives the same result as newBuilder(): a fresh builder holding the default values.
         */
        public static Builder getBuilder() {
            return new Builder();
        }

        public Builder withShowFlag(boolean isShowFlag) {
            this.isShowFlag = isShowFlag;
            return this;
        }

        public Builder withSingleView(boolean isSingleView) {
            this.isSingleView = isSingleView;
            return this;
        }

        public Builder withSmsAvailable(boolean isSmsAvailable) {
            this.isSmsAvailable = isSmsAvailable;
            return this;
        }

        public Builder withAllInSubList(boolean isAllInSubList) {
            this.isAllInSubList = isAllInSubList;
            return this;
        }

        public RateConfig build() {
            RateConfig config = new RateConfig(this);
            return config;
        }
    }

    /**
     * Public, so passing any Builder here has the same effect as build(); the new object carries
     * no state of its own.
     */
    public RateConfig(Builder builder) {
        isShowFlag = builder.isShowFlag;
        isSingleView = builder.isSingleView;
        isSmsAvailable = builder.isSmsAvailable;
        isAllInSubList = builder.isAllInSubList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

}
