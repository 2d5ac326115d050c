/*
 * Read-only view of an account's owner id, account and profile emails, name parts, birthday,
 * gender, age, opt-in flag and last update time.
 */
package com.elvivik.android.data.account;

public interface AccountData {

    String getOwnerId();

    String getAccountEmail();

    String getFirstName();

    String getMiddleName();

    String getLastName();

    String getBirthday();

    String getGender();

    int getAge();

    String getLastUpdatedTime();

    boolean isOptIn();

    String getProfileEmail();
}
