/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.nornetor.thecamhi.cloud.bean;

public class RsPay {

}
