package com.elvalio.itelmobiledialer.processor.contactblock;

/** State of one block request: the number and the server's status (-1 while unanswered). */
class BlockUtil {
    String blockContact;
    int status = -1;
}
