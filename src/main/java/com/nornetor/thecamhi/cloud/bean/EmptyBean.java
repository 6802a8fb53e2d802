/*
 * Fieldless response type for the Api calls whose reply body is not mapped to any fields.
 */
package com.nornetor.thecamhi.cloud.bean;

public class EmptyBean {

}
