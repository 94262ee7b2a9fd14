/*
 * Plain holder of a user's profile fields, all private and exposed only through getters. With no
 * setters and no constructor arguments, the fields stay null unless they are written by
 * reflection, such as by a JSON deserializer. ProfileInfoResponse carries an instance alongside an
 * error code.
 */
package com.elvalio.itelmobiledialer.model;

public class ProfileInfo {

    private String name;

    private String dateOfBirth;

    private String phone;

    private String districtID;

    private String designation;

    private String emailID;

    private String nationality;

    private String city;

    private String mobileNumber;

    private String address;

    private String billingAddress;

    private String company;

    private String gender;

    private String nationalOrPassportID;

    private String primaryNumber;

    private String secondaryNumber;

    private String postalCode;

    private String thanaID;

    private String divisionID;

    private String state;

    /**
     * Boxed Long, so a missing value is null, and unboxing it into a long throws
     * NullPointerException; the same holds for nidPictureHash.
     */
    private Long profilePictureHash;

    private String profilePictureName;

    private Long nidPictureHash;

    private String nidPictureName;

    public String getAddress() {
        return address;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDistrictID() {
        return districtID;
    }

    public String getDivisionID() {
        return divisionID;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getGender() {
        return gender;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getNationalOrPassportID() {
        return nationalOrPassportID;
    }

    public String getNationality() {
        return nationality;
    }

    public Long getNidPictureHash() {
        return nidPictureHash;
    }

    public String getNidPictureName() {
        return nidPictureName;
    }

    /**
     * Declared as Object although the field is a String, so callers must cast to use it as text;
     * getPrimaryNumber and getThanaID return Object in the same way.
     */
    public Object getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Object getPrimaryNumber() {
        return primaryNumber;
    }

    public Long getProfilePictureHash() {
        return profilePictureHash;
    }

    public String getProfilePictureName() {
        return profilePictureName;
    }

    public String getSecondaryNumber() {
        return secondaryNumber;
    }

    public String getState() {
        return state;
    }

    public Object getThanaID() {
        return thanaID;
    }
}
