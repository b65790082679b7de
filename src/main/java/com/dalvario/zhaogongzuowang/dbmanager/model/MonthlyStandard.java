/*
 * Maps one row of monthly_standard through ActiveAndroid, holding a year, one float per month and
 * a backup integer. The full constructor fills every column in calendar order. There are getters
 * for the twelve months only, so year and backup are stored but cannot be read back through this
 * class.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "monthly_standard")
public class MonthlyStandard extends Model {

    /**
     * year is an int column; this class does not enforce one row per year.
     */
    @Column(name = "year")
    private int year;
    /**
     * Each month is its own float column, so a lookup by month number has to call the matching
     * getter: month 3 uses getMarch.
     */
    @Column(name = "january")
    private float january;
    @Column(name = "february")
    private float february;
    @Column(name = "march")
    private float march;
    @Column(name = "april")
    private float april;
    @Column(name = "may")
    private float may;
    @Column(name = "june")
    private float june;
    @Column(name = "july")
    private float july;
    @Column(name = "august")
    private float august;
    @Column(name = "september")
    private float september;
    @Column(name = "october")
    private float october;
    @Column(name = "november")
    private float november;
    @Column(name = "december")
    private float december;
    @Column(name = "backup")
    private int backup;

    /**
     * Used when ActiveAndroid creates instances for loaded rows; all months start at 0.
     */
    public MonthlyStandard() {
        super();
    }

    /**
     * After year, the arguments follow calendar order, fourteen in all. Swapping two months still
     * compiles because all twelve are floats.
     */
    public MonthlyStandard(int year, float january, float february, float march, float april, float may, float june,
                           float july, float august, float september, float october, float november, float december, int backup) {
        super();
        this.year = year;
        this.january = january;
        this.february = february;
        this.march = march;
        this.april = april;
        this.may = may;
        this.june = june;
        this.july = july;
        this.august = august;
        this.september = september;
        this.october = october;
        this.november = november;
        this.december = december;
        this.backup = backup;
    }

    public float getJanuary() {
        return january;
    }

    public float getFebruary() {
        return february;
    }

    public float getMarch() {
        return march;
    }

    public float getApril() {
        return april;
    }

    public float getMay() {
        return may;
    }

    public float getJune() {
        return june;
    }

    public float getJuly() {
        return july;
    }

    public float getAugust() {
        return august;
    }

    public float getSeptember() {
        return september;
    }

    public float getOctober() {
        return october;
    }

    public float getNovember() {
        return november;
    }

    public float getDecember() {
        return december;
    }
}
