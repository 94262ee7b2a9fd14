package com.elvalio.itelmobiledialer.opcode

class OpCodeAPI {


    companion object {
         // The key is ignored; a fixed op code is always returned.
         fun getOpCode(key: String): String {
            // Concatenating with an empty string returns the number as its decimal text.
            return ""+19189


        }

    }


}
