/*
 * One static address list, shared across the whole process.
 */
package com.welnono.mtha_app_android.bean;

import java.util.ArrayList;
import java.util.List;

public class AllAdress {
    public static List<AddressGK> adresslist = new ArrayList<AddressGK>();
}
