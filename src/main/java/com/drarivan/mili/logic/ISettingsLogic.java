/*
 * Declares two void loads, getAbout and getShipping.
 */
package com.drarivan.mili.logic;

public interface ISettingsLogic {

    void getAbout();

    void getShipping();
}
