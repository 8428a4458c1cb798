/*
 * Declares an empty controller class with no members or mappings.
 */
package com.vallemex.icom.asst.controller;

public class SingleController {

}
