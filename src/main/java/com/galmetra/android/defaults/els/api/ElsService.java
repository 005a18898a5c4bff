package com.galmetra.android.defaults.els.api;

public interface ElsService {

    // exams and survey


    // study pages

}
