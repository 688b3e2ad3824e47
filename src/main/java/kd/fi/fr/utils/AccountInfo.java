/*
 * Mutable holder for a payer or payee account: its id, number, name, default flag, bank account
 * id, bank and currency. Only id, account and beBank can be read back, and the other fields have
 * setters alone.
 */
package kd.fi.fr.utils;

/**
 * 付款方/收款方账户信息
 */
public class AccountInfo {

    private long id;
    private String account;
    private String accountName;
    private boolean isDefault;
    private long accountBankId;
    /**
     * The bank and the currency are kept as untyped Object, so a caller must cast whatever it
     * stored.
     */
    private Object beBank;
    private Object currency;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setAccountBankId(long accountBankId) {
        this.accountBankId = accountBankId;
    }

    public Object getBeBank() {
        return beBank;
    }

    public void setBeBank(Object beBank) {
        this.beBank = beBank;
    }

    public void setCurrency(Object currency) {
        this.currency = currency;
    }
}
