/*
 * A local database row, keyed by user id, that holds the chief, form answers and personal data
 * taken from a profile.
 */
package com.elberex.core.data.beans

import com.elberex.core.data.api.FormAnswerBean
import com.elberex.core.data.user.Chief
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProfileDataBean() {
    /**
     * The id is the primary key, so createOrUpdate replaces the stored row for the same user.
     */
    @DatabaseField(id = true)
    var id: Int = 0
    /**
     * Stored as a serialized blob. These classes must stay Serializable, and changing them can
     * make old rows unreadable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var chief: Chief? = null
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var formAnswers: ArrayList<FormAnswerBean>? = null
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var personalData: HashMap<String, String>? = null

    constructor(
        id: Int,
        chief: Chief?,
        formAnswers: ArrayList<FormAnswerBean>?,
        personalData: HashMap<String, String>?
    ) : this() {
        this.id = id
        this.chief = chief
        this.formAnswers = formAnswers
        this.personalData = personalData
    }
}
