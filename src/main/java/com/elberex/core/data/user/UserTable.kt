/*
 * Persists a user profile locally as an ORMLite row. The ProfileBean constructor copies the
 * server-side profile fields in, and the other fields (credential, biometric and login-form flags,
 * chief contacts, ordering) start from defaults and are set elsewhere. Primitive and string fields
 * map to plain columns, while avatar and the group fields use DataType.SERIALIZABLE, so each is
 * stored as one serialized value in its column rather than in a table of its own. Rows are keyed
 * by the id column. Column names live in the companion object so the annotations and any queries
 * use the same spelling.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.ProfileBean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class UserTable : Serializable {
    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_MATERIALS)
    var allowSkipMaterials: Int = 0
    @DatabaseField(columnName = COLUMN_BIOMETRY_WAS_SHOWN)
    var biometryWasShown: Boolean = false
    @DatabaseField(columnName = COLUMN_COMPANY_ID)
    var companyId: Int = 0
    @DatabaseField(columnName = COLUMN_EMAIL_VERIFIED)
    var isEmailVerified: Boolean = false
    @DatabaseField(columnName = COLUMN_SAVE_PASSWORD)
    var savePassword: Boolean = false
    @DatabaseField(columnName = COLUMN_USE_BIOMETRIC_AUTH)
    var useBiometricAuth: Boolean? = null
    @DatabaseField(columnName = COLUMN_USER_TYPE)
    var userType: Int = 0
    @DatabaseField(columnName = COLUMN_LOGIN)
    var login: String = ""
    @DatabaseField(columnName = COLUMN_PASSWORD)
    var password: String = ""
    @DatabaseField(columnName = COLUMN_FIRSTNAME)
    var firstName: String = ""
    @DatabaseField(columnName = COLUMN_LASTNAME)
    var lastName: String = ""
    @DatabaseField(columnName = COLUMN_EMAIL)
    var email: String = ""
    @DatabaseField(columnName = COLUMN_PHONE)
    var phone: String = ""
    @DatabaseField(columnName = COLUMN_CHIEF_NAME)
    var chiefName: String = ""
    @DatabaseField(columnName = COLUMN_CHIEF_PHONE)
    var chiefPhone: String = "-"
    @DatabaseField(columnName = COLUMN_CHIEF_EMAIL)
    var chiefEmail: String = "-"
    @DatabaseField(columnName = COLUMN_LAST_INPUTED_LOGIN_FIELD)
    var lastInputedLoginField: String = ""
    @DatabaseField(columnName = COLUMN_SAVE_ORDER)
    var saveOrder: Int = 0
    /**
     * This is the primary key, so ORMLite finds, updates and deletes the row by this value, and
     * two instances with the same id map to one stored row.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0
    /**
     * SERIALIZABLE writes the whole object as Java-serialized bytes. ApiFile and GroupBean must
     * stay Serializable and keep a compatible form, or rows saved earlier cannot be read back.
     */
    @DatabaseField(columnName = COLUMN_AVATAR, dataType = DataType.SERIALIZABLE)
    var avatar: ApiFile? = null
    @DatabaseField(columnName = COLUMN_REGION, dataType = DataType.SERIALIZABLE)
    var region: GroupBean? = null
    @DatabaseField(columnName = COLUMN_CITY, dataType = DataType.SERIALIZABLE)
    var city: GroupBean? = null
    @DatabaseField(columnName = COLUMN_ROLE, dataType = DataType.SERIALIZABLE)
    var role: GroupBean? = null
    @DatabaseField(columnName = COLUMN_POSITION, dataType = DataType.SERIALIZABLE)
    var position: GroupBean? = null
    @DatabaseField(columnName = COLUMN_TEAM, dataType = DataType.SERIALIZABLE)
    var team: GroupBean? = null
    @DatabaseField(columnName = COLUMN_DEPARTMENT, dataType = DataType.SERIALIZABLE)
    var department: GroupBean? = null
    @DatabaseField(columnName = COLUMN_ASSIGNMENT, dataType = DataType.SERIALIZABLE)
    var assignment: GroupBean? = null

    /**
     * ORMLite uses this no-argument constructor to create an instance before it fills the fields
     * from the columns.
     */
    constructor()

    /**
     * Copies only identity, contact, avatar and group fields. Password, flags, company id, user
     * type, chief contacts and save order keep their defaults.
     */
    constructor(dto: ProfileBean) : this() {
        this.id = dto.id
        this.firstName = dto.firstname
        this.lastName = dto.lastname
        this.email = dto.email
        this.phone = dto.phone
        this.login = dto.login
        this.avatar = dto.avatar
        this.region = dto.groups.region
        // City is taken from inside the region group, not from a group entry of its own, so it
        // always follows the region that the profile carries.
        this.city = dto.groups.region.city
        this.role = dto.groups.role
        this.position = dto.groups.position
        this.team = dto.groups.team
        this.department = dto.groups.department
        this.assignment = dto.groups.assignment
    }

    /**
     * Changing one of these names renames the column in the schema and in every query that uses
     * the constant.
     */
    companion object {
        const val COLUMN_ALLOW_SKIP_MATERIALS = "allow_skip_materials"
        const val COLUMN_COMPANY_ID = "company_id"
        const val COLUMN_EMAIL_VERIFIED = "is_email_verified"
        const val COLUMN_USE_BIOMETRIC_AUTH = "use_biometric_auth"
        const val COLUMN_BIOMETRY_WAS_SHOWN = "biometry_was_shown"
        const val COLUMN_SAVE_PASSWORD = "save_password"
        const val COLUMN_USER_TYPE = "user_type"
        const val COLUMN_LOGIN = "login"
        const val COLUMN_PASSWORD = "password"
        const val COLUMN_LAST_INPUTED_LOGIN_FIELD = "last_inputed_login_field"
        const val COLUMN_SAVE_ORDER = "save_order"
        const val COLUMN_FIRSTNAME = "firstname"
        const val COLUMN_LASTNAME = "lastname"
        const val COLUMN_EMAIL = "email"
        const val COLUMN_PHONE = "phone"
        const val COLUMN_CHIEF_NAME = "chief_name"
        const val COLUMN_CHIEF_PHONE = "chief_phone"
        const val COLUMN_CHIEF_EMAIL = "chief_email"
        const val COLUMN_ID = "id"
        const val COLUMN_AVATAR = "avatar"
        const val COLUMN_REGION = "region"
        const val COLUMN_CITY = "city"
        const val COLUMN_ROLE = "role"
        const val COLUMN_POSITION = "position"
        const val COLUMN_TEAM = "team"
        const val COLUMN_DEPARTMENT = "department"
        const val COLUMN_ASSIGNMENT = "assignment"
    }

}
