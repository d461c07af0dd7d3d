/*
 * Describes a traveller and their identity documents, built either from a JSON object or by
 * copying a PassengerInfo model. Both paths fill the credentials list, so findCredential can walk
 * it without a null check. The JSON constructor does not chain to the no-argument one, so it
 * creates the list itself. Equality rests on the passenger id alone.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public final class Passenger implements Serializable {
  public String familyName; // 姓（全转大写）
  public String firstName; // 名
  public int passengerId;
  public String passengerType;
  public String gender;
  public long birthdayMillis;
  public String phone;
  public String email;
  public String nation;
  public String baggage;
  public ArrayList<Credential> credentials;
  public Date birthdayDate;
  public String buyBaggageUrl;

  /**
   * Non-static inner class, so each Credential belongs to an enclosing Passenger; the constructors
   * create them through the implicit outer instance.
   */
  public final class Credential implements Serializable {
    public String credentialType;
    public String credentialNumber; // 证件号码
    public Date expireDate; // 有效期
  }

  public Passenger() {
    passengerId = 0;
    credentials = new ArrayList<Credential>();
  }

  public Passenger(JsonObject json) {
    if (json.has("id")) {
      this.passengerId = json.get("id").getAsInt();
    }
    if (json.has("birthday")) {
      this.birthdayMillis = json.get("birthday").getAsLong();
    }
    if (json.has("familyName")) {
      this.setFamilyName(json.get("familyName").getAsString());
    }
    if (json.has("firstName")) {
      this.firstName = json.get("firstName").getAsString();
    }
    if (json.has("gender")) {
      this.gender = json.get("gender").getAsString();
    }
    if (json.has("nation")) {
      this.nation = json.get("nation").getAsString();
    }
    if (json.has("email")) {
      this.email = json.get("email").getAsString();
    }
    if (json.has("baggage")) {
      this.baggage = json.get("baggage").getAsString();
    }
    // A birthday string that fails to parse as yyyy-MM-dd is logged and leaves birthdayDate null.
    // birthdayMillis is read from its own key and is not derived from this.
    if (json.has("birthdayStr")) {
      try {
        this.birthdayDate = DateUtil.parseDate(json.get("birthdayStr").getAsString(), "yyyy-MM-dd");
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    if (json.has("buyBaggageUrl")) {
      this.buyBaggageUrl = json.get("buyBaggageUrl").getAsString();
    }

    // Created before the key check, so the list is empty rather than null when "credentials" is
    // absent.
    credentials = new ArrayList<Credential>();
    if (json.has("credentials")) {
      JsonArray credentialsJson = json.get("credentials").getAsJsonArray();
      int size = credentialsJson.size();
      for (int i = 0; i < size; i++) {
        Credential c = new Credential();
        JsonObject credential = credentialsJson.get(i).getAsJsonObject();
        if (credential.has("type")) {
          c.credentialType = credential.get("type").getAsString();
        }
        if (credential.has("number")) {
          c.credentialNumber = credential.get("number").getAsString();
        }
        // Any exception from parsing is caught here, not only ParseException. A failed date leaves
        // expireDate null, but the credential is still added.
        if (credential.has("expireDate")) {
          try {
            c.expireDate = DateUtil.parseDate(credential.get("expireDate").getAsString(), "yyyy-MM-dd");
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        this.credentials.add(c);
      }
    }
  }

  /**
   * The same passenger as the passenger list sends it, for the order views that show this class.
   */
  public Passenger(com.rentenor.ticket.entity.model.PassengerInfo info) {
    // Runs the no-argument constructor first, so credentials exists before the loop below appends
    // to it.
    this();
    passengerId = info.passengerId;
    // Assigned directly, so unlike the JSON path this name is not upper-cased.
    familyName = info.familyName;
    firstName = info.firstName;
    gender = info.gender;
    birthdayMillis = info.birthdayMillis;
    // Shares the same Date object with info, so a change to one is seen through the other.
    birthdayDate = info.birthdayDate;
    email = info.email;
    nation = info.nation;
    baggage = info.baggage;
    buyBaggageUrl = info.buyBaggageUrl;
    for (com.rentenor.ticket.entity.model.PassengerInfo.PassengerCredential pc : info.credentials) {
      Credential c = new Credential();
      c.credentialType = pc.type;
      c.credentialNumber = pc.number;
      c.expireDate = pc.expireDate;
      credentials.add(c);
    }
  }

  public final void setFamilyName(String name) {
    // toUpperCase uses the default locale, and a null name throws NullPointerException.
    this.familyName = name.toUpperCase();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == null || !(o instanceof Passenger)) {
      return false;
    }
    // An id of 0 never matches, not even the same object, so only passengers with equal non-zero
    // ids compare equal.
    if (this.passengerId == 0 || passengerId != ((Passenger) o).passengerId) {
      return false;
    }
    return true;
  }

  public final Credential findCredential(String type) {
    for (Credential c : credentials) {
      // Entries with a null type are skipped, and the first type equal to the argument ignoring
      // case wins. A null return means nothing matched, which is also the result for a null
      // argument.
      if (c.credentialType != null && c.credentialType.equalsIgnoreCase(type)) {
        return c;
      }
    }

    return null;
  }
}
