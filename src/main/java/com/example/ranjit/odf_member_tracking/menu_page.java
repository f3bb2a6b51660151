/*
 * Menu screen with two image tiles: one opens dist_wise_report and the other opens
 * dist_wise_bank_details, and neither passes any extras.
 */
package com.example.ranjit.odf_member_tracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class menu_page extends Activity
{
   ImageView img_mem_details,img_bank_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_page);
        img_mem_details=findViewById(R.id.img_mem_details);
        img_bank_details=findViewById(R.id.img_bank_details);
        // The member tile leads into the district count report.
        img_mem_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent p1=new Intent(menu_page.this,dist_wise_report.class);
                startActivity(p1);
            }
        });
        img_bank_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent p1=new Intent(menu_page.this,dist_wise_bank_details.class);
                startActivity(p1);
            }
        });



    }
}
