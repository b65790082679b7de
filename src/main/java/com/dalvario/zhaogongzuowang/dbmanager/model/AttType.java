/*
 * Maps one row of the att_type table through ActiveAndroid, holding a type id, a description and a
 * remark, all as strings. Only the id and description have getters.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "att_type")
public class AttType extends Model {

    @Column(name = "att_type_id")
    private String attTypeId;
    @Column(name = "type_desc")
    private String typeDesc;
    @Column(name = "remark")
    private String remark;

    /**
     * The no-argument constructor is the one ActiveAndroid uses to create instances when it loads
     * rows.
     */
    public AttType() {
        super();
    }

    /**
     * Only fills the fields; the row is written when save is called.
     */
    public AttType(String attTypeId, String typeDesc, String remark) {
        super();
        this.attTypeId = attTypeId;
        this.typeDesc = typeDesc;
        this.remark = remark;
    }

    public String getAttTypeId() {
        return attTypeId;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
