/*
 * Static holder for the current user's id, name, role, district and block values.
 */
package com.example.ranjit.odf_member_tracking;

public class user_info {
    public static String user_id, user_nm,dist_nm,block_nm,user_dist_code,user_block_code ;
    public static int user_role;
    public static int ind=0,active;
}
