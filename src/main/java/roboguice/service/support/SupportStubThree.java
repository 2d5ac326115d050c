package roboguice.service.support;

/**
 *
 * A simple stub class.
 *
 */  
public class SupportStubThree {

}
