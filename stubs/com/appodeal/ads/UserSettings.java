// Stand-in for Appodeal's user settings (not served): the targeting values the oldest version's ad manager sets, kept in memory.
package com.appodeal.ads;

public class UserSettings {

    private int age;
    private Gender gender;
    private Occupation occupation;
    private Relation relation;

    public UserSettings setAge(int age) {
        this.age = age;
        return this;
    }

    public UserSettings setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public UserSettings setOccupation(Occupation occupation) {
        this.occupation = occupation;
        return this;
    }

    public UserSettings setRelation(Relation relation) {
        this.relation = relation;
        return this;
    }

    public enum Gender { MALE, FEMALE }

    public enum Occupation { WORK, SCHOOL, UNIVERSITY }

    public enum Relation { OTHER, SINGLE, DATING, ENGAGED, MARRIED, SEARCHING }
}
