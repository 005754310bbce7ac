package com.zaldavik.aFKZonePlus.data;

/**
 * One player's stored entry; the data store keeps it as JSON.
 */
public class PlayerData {

    private int currency;

    public int getCurrency() {
        return currency;
    }

    public void addCurrency(int amount) {
        currency += amount;
    }

    // Taking more than the balance leaves 0, never a negative balance.
    public void removeCurrency(int amount) {
        currency = Math.max(0, currency - amount);
    }
}
