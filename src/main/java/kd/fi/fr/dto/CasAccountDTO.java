/*
 * Plain holder for a cash account's id and number, with getters and setters only. The id stays 0
 * until set.
 */
package kd.fi.fr.dto;

/**
 * 现金账户
 */
public class CasAccountDTO {

    private long id;
    private String casAccountNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCasAccountNumber() {
        return casAccountNumber;
    }

    public void setCasAccountNumber(String casAccountNumber) {
        this.casAccountNumber = casAccountNumber;
    }
}
