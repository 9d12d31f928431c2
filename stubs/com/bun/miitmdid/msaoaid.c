/*
 * Stand-in for the MSA OAID SDK's native libraries, libmsaoaidsec.so and libmsaoaidauth.so, which OaidFetcher
 * loads before it calls the SDK (not served by any registry). The build compiles this file into both, empty: the
 * SDK stand-in (MdidSdkHelper) is plain Java and needs no native code.
 */
