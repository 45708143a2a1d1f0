/*
 * Module type flags, each a distinct power of two so several can be ORed together, plus the method
 * a module uses to report its own flags.
 */
package com.ralnono.edoceo.security;

public interface EdoceoModul
{
    final static long SECURITY_MODULE = 1;
    final static long ADMIN_MODULE = 2;
    final static long TUTOR_MODULE = 4;
    final static long MANAGER_MODULE = 8;
    final static long STUDENT_MODULE = 16;
    final static long PEDAGOG_MODULE = 32;
    final static long SUPPORT_MODULE = 64;
    final static long SAP_MODULE = 128;
	final static long COURSE_RESULT_MODULE = 256;
    
    long getModuleType();
}
