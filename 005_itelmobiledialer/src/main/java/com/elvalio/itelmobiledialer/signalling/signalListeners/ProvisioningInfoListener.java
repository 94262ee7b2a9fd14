/*
 * Declares callbacks that hand resolved provisioning values to an implementor, such as operator
 * name, sites, access numbers, countries, language data, advertisement text and sign-up numbers.
 * All are abstract.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import java.util.ArrayList;

public interface ProvisioningInfoListener extends BaseSipInterface {
    void onProvisioningComplete();
    void onResolveOperatorName(String opName);
    void onResolveOperatorWebSites(ArrayList<String> sites);
    void onResolveAccessNumber(ArrayList<String> accNumbers);
    /**
     * This is the String overload of onResolveAccessNumber; the one above takes a list.
     */
    void onResolveAccessNumber(String accNumbers);
    void onResolveCountry(ArrayList<String> countries);
    void onResolveLanguage(ArrayList<String> advTexts);
    void onResolveLanguageId(ArrayList<String> advTexts);
    void onResolveAdvertisementText(ArrayList<String> advTexts);
    void onResolveSignUpNumbers(ArrayList<String> signUpNumbers);
    void updateBillingURLS(String providerForwardMSISDN);
}
