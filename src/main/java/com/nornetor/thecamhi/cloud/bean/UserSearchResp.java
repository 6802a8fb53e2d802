/*
 * Holds one boolean, IsExists, which reads false until setIsExists changes it.
 */
package com.nornetor.thecamhi.cloud.bean;

public class UserSearchResp {
    private boolean IsExists;

    public boolean isIsExists() {
        return IsExists;
    }

    public void setIsExists(boolean IsExists) {
        this.IsExists = IsExists;
    }

}
