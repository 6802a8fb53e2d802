package com.nornetor.thecamhi.cloud.re;

/**
 * The server's reply envelope: {"code":200,"data":"..."}. code 200 means done; data carries the payload
 * (DES text on the account paths, JSON text on the cloud paths) or, with another code, the error.
 */
public class BaseResp {
    public int code;
    public String data;
}
