// Stand-in for firebase-common-ktx's Firebase object (Google's Maven only): the receiver of the products' ktx entries.
package com.google.firebase.ktx

object Firebase
