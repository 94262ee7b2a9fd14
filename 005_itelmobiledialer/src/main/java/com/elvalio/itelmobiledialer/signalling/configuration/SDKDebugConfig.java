/*
 * Carries on/off switches for eight kinds of log output and for voice call recording, plus a
 * TestConfig with a billing URL and network mappings. Values are set on a Builder from
 * anDebugBuilder, which starts from fixed defaults, and build copies them into a config whose
 * fields cannot be reassigned. TestConfig uses the same builder pattern and snapshots its mapping
 * list at build time. As a result, getTestConfig never returns null, and the list it exposes
 * cannot be changed through it.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SDKDebugConfig {

    private final boolean printSignalingLog;
    private final boolean printProvisioningLog;
    private final boolean printMediaSendLog;
    private final boolean printMediaReceiveLog;
    private final boolean printMediaMixingLog;
    private final boolean printMediaPlayerLog;
    private final boolean printMediaRecordAndProcessingLog;
    private final boolean recordDebugVoiceCall;
    private final boolean printWebRTCAPMDebugLog;

    private final TestConfig testConfig;


    public boolean isPrintSignalingLog() {
        return printSignalingLog;
    }

    public boolean isPrintProvisioningLog() {
        return printProvisioningLog;
    }

    public boolean isPrintMediaSendLog() {
        return printMediaSendLog;
    }

    public boolean isPrintMediaReceiveLog() {
        return printMediaReceiveLog;
    }

    public boolean isPrintMediaMixingLog() {
        return printMediaMixingLog;
    }

    public boolean isPrintMediaPlayerLog() {
        return printMediaPlayerLog;
    }

    public boolean isPrintWebRTCAPMDebugLog() {
        return printWebRTCAPMDebugLog;
    }

    public boolean isPrintMediaRecordAndProcessingLog() {
        return printMediaRecordAndProcessingLog;
    }

    public boolean shouldRecordDebugVoiceCall() {
        return recordDebugVoiceCall;
    }

    public TestConfig getTestConfig() {
        return testConfig;
    }

    /**
     * Private, so instances come only from Builder.build; every field is copied from the builder's
     * values at that moment.
     */
    private SDKDebugConfig(Builder builder) {
        printSignalingLog = builder.printSignalingLog;
        printProvisioningLog = builder.printProvisioningLog;
        printMediaSendLog = builder.printMediaSendLog;
        printMediaReceiveLog = builder.printMediaReceiveLog;
        printMediaMixingLog = builder.printMediaMixingLog;
        printMediaPlayerLog = builder.printMediaPlayerLog;
        printMediaRecordAndProcessingLog = builder.printMediaRecordAndProcessingLog;
        recordDebugVoiceCall = builder.recordDebugVoiceCall;
        testConfig = builder.testConfig;
        printWebRTCAPMDebugLog = builder.printWebRTCAPMDebugLog;
    }


    /**
     * Mutable holder for the same fields; each with method sets one value and returns this, so
     * calls chain before build.
     */
    public static final class Builder {
        private boolean printSignalingLog;
        private boolean printProvisioningLog;
        private boolean printMediaSendLog;
        private boolean printMediaReceiveLog;
        private boolean printMediaMixingLog;
        private boolean printMediaPlayerLog;
        private boolean printMediaRecordAndProcessingLog;
        private boolean recordDebugVoiceCall;
        private boolean printWebRTCAPMDebugLog;
        private TestConfig testConfig;

        /**
         * Defaults: signaling, provisioning, media send, receive, player and record-and-processing
         * logs on; mixing log, APM debug log and voice call recording off.
         */
        private Builder() {
            printSignalingLog = true;
            printProvisioningLog = true;
            printMediaSendLog = true;
            printMediaReceiveLog = true;
            printMediaMixingLog = false;
            printMediaPlayerLog = true;
            printMediaRecordAndProcessingLog = true;
            recordDebugVoiceCall = false;
            printWebRTCAPMDebugLog = false;
            // Starting with an empty TestConfig keeps testConfig non-null even when withTestConfig
            // is never called.
            testConfig = TestConfig.Builder.aTestConfig().build();
        }

        /**
         * Each call returns a new builder with the defaults, so builders are not shared.
         */
        public static Builder anDebugBuilder() {
            return new Builder();
        }

        public Builder withPrintSignalingLog(boolean printSignalingLog) {
            this.printSignalingLog = printSignalingLog;
            return this;
        }

        public Builder withPrintProvisioningLog(boolean printProvisioningLog) {
            this.printProvisioningLog = printProvisioningLog;
            return this;
        }

        public Builder withPrintMediaSendLog(boolean printMediaSendLog) {
            this.printMediaSendLog = printMediaSendLog;
            return this;
        }

        public Builder withPrintMediaReceiveLog(boolean printMediaReceiveLog) {
            this.printMediaReceiveLog = printMediaReceiveLog;
            return this;
        }

        public Builder withPrintMediaMixingLog(boolean printMediaMixingLog) {
            this.printMediaMixingLog = printMediaMixingLog;
            return this;
        }

        public Builder withPrintMediaPlayerLog(boolean printMediaPlayerLog) {
            this.printMediaPlayerLog = printMediaPlayerLog;
            return this;
        }

        public Builder withPrintMediaRecordAndProcessingLog(boolean printMediaRecordAndProcessingLog) {
            this.printMediaRecordAndProcessingLog = printMediaRecordAndProcessingLog;
            return this;
        }

        public Builder withPrintWebRTCAPMDebugLog(boolean printWebRTCAPMDebugLog) {
            this.printWebRTCAPMDebugLog = printWebRTCAPMDebugLog;
            return this;
        }

        public Builder withTestConfig(TestConfig testConfig) {
            // A null argument is replaced by a new empty TestConfig rather than stored, so
            // getTestConfig always has a value.
            this.testConfig = testConfig == null ? TestConfig.Builder.aTestConfig().build() : testConfig;
            return this;
        }

        public Builder withRecordDebugVoiceCall(boolean recordDebugVoiceCall) {
            this.recordDebugVoiceCall = recordDebugVoiceCall;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so the builder can be
         * changed and built again without touching earlier results; the TestConfig object itself
         * is passed by reference.
         */
        public SDKDebugConfig build() {
            return new SDKDebugConfig(this);
        }
    }


    /**
     * The TestConfig part is rendered through its own toString, which in turn lists each mapping.
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SDKDebugConfig{");
        sb.append("printSignalingLog=").append(printSignalingLog);
        sb.append(", printProvisioningLog=").append(printProvisioningLog);
        sb.append(", printMediaSendLog=").append(printMediaSendLog);
        sb.append(", printMediaReceiveLog=").append(printMediaReceiveLog);
        sb.append(", printMediaMixingLog=").append(printMediaMixingLog);
        sb.append(", printMediaPlayerLog=").append(printMediaPlayerLog);
        sb.append(", printMediaRecordAndProcessingLog=").append(printMediaRecordAndProcessingLog);
        sb.append(", recordDebugVoiceCall=").append(recordDebugVoiceCall);
        sb.append(", testNetworkConfig=").append(testConfig);
        sb.append(", printWebRTCAPMDebugLog=").append(printWebRTCAPMDebugLog);
        sb.append('}');
        return sb.toString();
    }


    /**
     * Extra settings held by SDKDebugConfig: a billing URL string and a list of network mappings,
     * made through its own Builder.
     */
    public static class TestConfig {
        private final String testBillingURL;
        private final List<SrcTgtNetworkMapping> networkMappings;

        private TestConfig(Builder builder) {
            testBillingURL = builder.testBillingURL;
            // Copying into a new list and wrapping it unmodifiable keeps later changes to the
            // builder's list out of this config, and callers of getNetworkMappings get
            // UnsupportedOperationException if they add or remove.
            networkMappings = Collections.unmodifiableList(new ArrayList<>(builder.networkMappings));
        }

        public String getTestBillingURL() {
            return testBillingURL;
        }

        public List<SrcTgtNetworkMapping> getNetworkMappings() {
            return networkMappings;
        }

        @NonNull
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("TestNetworkConfig{");
            sb.append(", networkMappings=").append(networkMappings);
            sb.append(", testBillingURL=").append(testBillingURL);
            sb.append('}');
            return sb.toString();
        }


        public static final class Builder {
            private String testBillingURL;
            private final List<SrcTgtNetworkMapping> networkMappings;

            private Builder() {
                // Both fields start non-null, and withTestBillingURL keeps the URL non-null by
                // turning null into an empty string.
                testBillingURL = "";
                networkMappings = new ArrayList<>();
            }

            public static Builder aTestConfig() {
                return new Builder();
            }

            public Builder withTestBillingURL(String testBillingURL) {
                this.testBillingURL = testBillingURL == null ? "" : testBillingURL;
                return this;
            }

            /**
             * Replaces the whole list: it is cleared first, so null or an empty list leaves no
             * mappings; elements are copied as given, without the null filter addNetworkMapping
             * applies.
             */
            public Builder withNetworkMappings(List<SrcTgtNetworkMapping> mappings) {
                this.networkMappings.clear();
                if (mappings != null) {
                    this.networkMappings.addAll(mappings);
                }
                return this;
            }

            /**
             * Appends one mapping; null is ignored and duplicates are kept, so the same mapping
             * added twice appears twice.
             */
            public Builder addNetworkMapping(SrcTgtNetworkMapping mapping) {
                if (mapping != null) {
                    this.networkMappings.add(mapping);
                }
                return this;
            }

            /**
             * Each build snapshots the current list, so a builder reused after build yields
             * independent configs.
             */
            public TestConfig build() {
                return new TestConfig(this);
            }
        }
    }


    /**
     * Links a source network, given by srcMCC, srcMNC and a network string, to one target from the
     * enum below.
     */
    public static class SrcTgtNetworkMapping {

        /**
         * Fields are public and not final, so a mapping can change after it is put in a
         * TestConfig; the unmodifiable list only fixes which mappings it holds.
         */
        public int srcMCC;
        public int srcMNC;
        public String srcNetworkString;
        public UAE_NETWORK targetNetwork;

        public enum UAE_NETWORK{
            ETISALAT, DU;
        }

        /**
         * Stores the four values as given, with no range or null checks.
         */
        public SrcTgtNetworkMapping(int srcMCC, int srcMNC, String srcNetworkString, UAE_NETWORK targetNetwork) {
            this.srcMCC = srcMCC;
            this.srcMNC = srcMNC;
            this.srcNetworkString = srcNetworkString;
            this.targetNetwork = targetNetwork;
        }


        @NonNull
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("SrcTgtNetworkMapping{");
            sb.append("srcMCC=").append(srcMCC);
            sb.append(", srcMNC=").append(srcMNC);
            // The network string is wrapped in single quotes so its bounds stay visible in the
            // output.
            sb.append(", srcNetworkString='").append(srcNetworkString).append('\'');
            sb.append(", targetNetwork=").append(targetNetwork);
            sb.append('}');
            return sb.toString();
        }
    }

}
