package com.elvalio.itelmobiledialer.processor.contactblock;

/** State of one unblock request: the number and the server's status (-1 while unanswered). */
class UnblockUtil {
    String unblockContact;
    int status = -1;
}
