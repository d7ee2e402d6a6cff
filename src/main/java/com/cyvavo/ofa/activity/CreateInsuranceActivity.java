/*
 * Declares an empty activity whose behaviour all comes from BaseActivity.
 */
package com.cyvavo.ofa.activity;

import com.elvavel.activity.BaseActivity;

public class CreateInsuranceActivity extends BaseActivity{
}
