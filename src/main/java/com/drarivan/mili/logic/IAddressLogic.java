/*
 * Declares address operations: listing, adding, reading, editing, deleting and choosing a default
 * address, plus city and region loads.
 */
package com.drarivan.mili.logic;

import com.drarivan.mili.model.net.response.ResponseAddress;

public interface IAddressLogic {
    void getList();

    void add(ResponseAddress address);

    void getDetail(int address_id);

    void edit(ResponseAddress address);

    void delete(int address_id);

    void setDefault(int address_id);

    void getCity();

    void getRegion();

}
