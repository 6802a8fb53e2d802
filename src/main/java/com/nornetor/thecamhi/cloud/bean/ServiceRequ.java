/*
 * Holds a UUID and a date fixed by its constructor, and offers no getters or setters.
 */
package com.nornetor.thecamhi.cloud.bean;

public class ServiceRequ {

    private String UUID;
    private String Date;

    public ServiceRequ(String UUID, String Date) {
        // this. is required on both lines because each parameter shares its field's name.
        this.UUID = UUID;
        this.Date = Date;
    }

}
