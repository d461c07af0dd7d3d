/*
 * Holds a traveller's profile, created either empty with passengerId 0 or from a JSON object whose
 * present keys are copied field by field. The JSON constructor also builds one PassengerCredential
 * for each element of the credentials array. Neither constructor sets ticketType, seatType,
 * ageType, countryCode or mobileCode; callers fill those. Equality depends only on passengerId,
 * and an instance with id 0 is equal to nothing, not even itself.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public final class PassengerInfo implements Serializable {
    public int passengerId;
    public String familyName;        //姓
    public String firstName;        //名
    public String cnName;        //中文名
    public String contactMobile;
    public String countryCode;
    public String mobileCode;
    public Date birthdayDate;    //生日
    public long birthdayMillis;        //生日时间戳
    public String gender;        //性别
    public String credentialType;        //证件类型
    public String idCard;
    public String email;
    public String nation;
    public String buyBaggageUrl;//购买行李地址
    public String selectedCredentialType;
    public String baggage;
    public ArrayList<PassengerCredential> credentials = new ArrayList<PassengerCredential>();

    public String ticketType;
    public String seatType;
    public int ageType;

    /**
     * With passengerId 0, equals returns false for this instance against any object, including
     * itself.
     */
    public PassengerInfo() {
        passengerId = 0;
    }

    public PassengerInfo(JsonObject jsonObj) {
        if (jsonObj.has("id")) {
            this.passengerId = jsonObj.get("id").getAsInt();
        }

        // birthday is a numeric timestamp kept in birthdayMillis. The separate birthdayStr key
        // below fills birthdayDate, and the two values are never reconciled.
        if (jsonObj.has("birthday")) {
            this.birthdayMillis = jsonObj.get("birthday").getAsLong();
        }

        if (jsonObj.has("familyName")) {
            // Goes through setFamilyName, so the stored surname is upper-cased; for example "li"
            // becomes "LI".
            this.setFamilyName(jsonObj.get("familyName").getAsString());
        }

        if (jsonObj.has("firstName")) {
            this.firstName = jsonObj.get("firstName").getAsString();
        }

        if (jsonObj.has("gender")) {
            this.gender = jsonObj.get("gender").getAsString();
        }

        if (jsonObj.has("nation")) {
            this.nation = jsonObj.get("nation").getAsString();
        }
        if (jsonObj.has("email")) {
            this.email = jsonObj.get("email").getAsString();
        }

        if (jsonObj.has("selectedCredentialType")) {
            this.selectedCredentialType = jsonObj.get("selectedCredentialType").getAsString();
        }

        if (jsonObj.has("baggage")) {
            this.baggage = jsonObj.get("baggage").getAsString();
        }
        if (jsonObj.has("birthdayStr")) {
            try {
                this.birthdayDate = DateUtil.parseDate(jsonObj.get("birthdayStr").getAsString(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (jsonObj.has("buyBaggageUrl")) {
            this.buyBaggageUrl = jsonObj.get("buyBaggageUrl").getAsString();
        }

        // Replaces the list from the field initializer, so an absent credentials key still leaves
        // an empty, non-null list.
        this.credentials = new ArrayList<PassengerCredential>();
        if (jsonObj.has("credentials")) {
            JsonArray credentialArr = jsonObj.get("credentials").getAsJsonArray();
            int size = credentialArr.size();
            for (int i = 0; i < size; i++) {
                PassengerCredential credential = new PassengerCredential();
                // Each array element must be a JSON object. Its three keys are optional, and a
                // missing key leaves that credential field null.
                JsonObject credentialObj = credentialArr.get(i).getAsJsonObject();
                if (credentialObj.has("type")) {
                    credential.type = credentialObj.get("type").getAsString();
                }
                if (credentialObj.has("number")) {
                    credential.number = credentialObj.get("number").getAsString();
                }
                if (credentialObj.has("expireDate")) {
                    // This catch takes any Exception, not only ParseException, so a bad expiry
                    // date just leaves expireDate null and the credential is still added.
                    try {
                        credential.expireDate = DateUtil.parseDate(credentialObj.get("expireDate").getAsString(), "yyyy-MM-dd");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.credentials.add(credential);
            }
        }

        if (jsonObj.has("idCard")) {
            this.idCard = jsonObj.get("idCard").getAsString();
        }
        if (jsonObj.has("contactMobile")) {
            this.contactMobile = jsonObj.get("contactMobile").getAsString();
        }
        if (jsonObj.has("cnName")) {
            this.cnName = jsonObj.get("cnName").getAsString();
        }
        if (jsonObj.has("credentialType")) {
            this.credentialType = jsonObj.get("credentialType").getAsString();
        }
    }

    /**
     * Upper-cases using the default locale; a null argument throws NullPointerException from
     * toUpperCase.
     */
    public final void setFamilyName(String familyName) {
        this.familyName = familyName.toUpperCase();
    }

    @Override
    public final boolean equals(Object o) {
        // Returns false for null, for an object that is not a PassengerInfo, when this id is 0, or
        // when the ids differ. For example, two instances with id 7 are equal even if their names
        // differ.
        if (o == null || !(o instanceof PassengerInfo) || this.passengerId == 0 || (this.passengerId != ((PassengerInfo) o).passengerId)) {
            return false;
        }
        return true;
    }

    /**
     * An inner, non-static class, so each credential keeps a reference to the PassengerInfo
     * instance that created it.
     */
    public final class PassengerCredential implements Serializable {
        public String type;
        public String number;
        public Date expireDate;
    }
}
