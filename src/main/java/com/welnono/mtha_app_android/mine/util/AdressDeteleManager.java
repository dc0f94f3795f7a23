/*
 * Passes address deletions to every registered listener through one shared instance, created on
 * the first getInstance call. Whoever deletes an address calls notifyListener with its id.
 * Listeners stay registered until they remove themselves.
 */
package com.welnono.mtha_app_android.mine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址被删除，通知选择地址、提交订单的界面
 */

public class AdressDeteleManager {

    private static AdressDeteleManager instance = null;

    public static AdressDeteleManager getInstance() {
        if (instance == null) {
            instance = new AdressDeteleManager();
        }
        return instance;
    }

    private AdressDeteleManager() {

    }

    private List<IAdressDeteleListener> list = new ArrayList<>();

    /**
     * Adding the same listener twice is ignored, so each listener hears one call per deletion.
     */
    public void addListener(IAdressDeteleListener listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(IAdressDeteleListener listener) {
        list.remove(listener);
    }

    /**
     * @param adressId 被删除地址的 csgId
     */
    public void notifyListener(String adressId) {
        // The loop runs over a copy, so a listener may remove itself during its callback without
        // breaking the iteration.
        for (IAdressDeteleListener listener : new ArrayList<>(list)) {
            listener.adressDetele(adressId);
        }
    }

    public interface IAdressDeteleListener {
        /**
         * 地址已删除
         *
         * @param adressId 地址 id
         */
        void adressDetele(String adressId);
    }

}
