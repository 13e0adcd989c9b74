/*
 * Holds optional lists of usernames and store IDs and packs only the non-empty ones into a request
 * argument map.
 */
package com.zenrotor.zenrotor.store.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgsReceObject {

    private ArrayList<String> usernameList;
    private ArrayList<String> storeIDList;

    public ArrayList<String> getUsernameList() {
        return usernameList;
    }

    public void setUsernameList(ArrayList<String> usernameList) {
        this.usernameList = usernameList;
    }

    public ArrayList<String> getStoreIDList() {
        return storeIDList;
    }

    public void setStoreIDList(ArrayList<String> storeIDList) {
        this.storeIDList = storeIDList;
    }

    public Map<String, Object> getArgs() {

        Map<String, Object> args = new HashMap<>();

        // A null or empty list is left out, so with both lists empty getArgs returns an empty map;
        // the list objects themselves go in, not copies.
        if (usernameList != null && usernameList.size() > 0) {
            args.put("usernameList", usernameList);
        }

        if (storeIDList != null && storeIDList.size() > 0) {
            args.put("storeIDList", storeIDList);
        }
        return args;
    }
}
