package com.cyvavo.ofa.activity;

public class CreateInsuranceActivity extends BaseActivity{
}
