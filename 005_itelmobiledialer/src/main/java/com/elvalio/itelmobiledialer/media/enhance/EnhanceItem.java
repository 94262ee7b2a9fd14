/*
 * Labels for audio enhancement steps whose text depends on EnhancementParam.debugWriteToFiles:
 * when it equals 2, NoUpdate and FinalState print as an empty string and the rest as their
 * constant name; otherwise every constant prints its name.
 */
package com.elvalio.itelmobiledialer.media.enhance;

import androidx.annotation.NonNull;

public enum EnhanceItem {
    NoUpdate,
    HighPass,
    LowPass,
    Emphasis,
    Equalize,
    Gain,
    Gain2,
    WebRTCOperations,
    Smooth,
    Compress,
    FinalState;
    @Override
    @NonNull
    public String toString() {

        if (EnhancementParam.debugWriteToFiles == 2){
            String name;
            switch (this) {
                case NoUpdate:
                    name = "";
                    break;
                case FinalState:
                    name = "";
                    break;
                default:
                    name = super.name();
                    break;
            }
            return name;
        }else{
            return super.name();
        }
    }
}
