/*
 * Plain holder for a bank account's id, its bank's id and its account number, with getters and
 * setters and no checks. Both ids stay 0 until set.
 */
package kd.fi.fr.dto;

/**
 * 银行账户
 */
public class BankAccountDTO {

    private long id;
    private long bank;
    private String accountNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBank() {
        return bank;
    }

    public void setBank(long bank) {
        this.bank = bank;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
