/*
 * Connection factory that hands out JndiConnection handles by asking a connection manager to
 * allocate them from a JndiManagedConnectionFactory. When no manager is given, the two-argument
 * constructor falls back to a JndiConnectionManager, which creates a new managed connection for
 * each request. Both constructors copy the debug, verbose and log file settings from the managed
 * factory at construction time, so later changes there are not seen here. getConnection with a
 * spec wraps it in an FFConnectionRequestInfo, while the no-argument form passes null request
 * info. Record factory and metadata objects are created new on each call.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.FFConnectionFactory;
import com.lanvebex.enovffadapterbase.jca.FFConnectionRequestInfo;
import com.lanvebex.enovffadapterbase.jca.FFRecordFactory;
import com.lanvebex.enovffadapterbase.jca.FFResourceAdapterMetaData;

import java.io.Serializable;

import javax.naming.Reference;
import javax.resource.Referenceable;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Title:         FF Adapter - JndiConnectionFactory
 * Description:   FF Adapter JNDI connection factory object
 */
public class JndiConnectionFactory extends FFConnectionFactory
        implements ConnectionFactory, Serializable, Referenceable
    {

    /**
     * Identifier string that main prints.
     */
    private final static String ID = "$Id: JndiConnectionFactory.java,v 1.12 2002/10/18 21:32:48 devuser Exp $";
       private             JndiManagedConnectionFactory        mcf;
       private             ConnectionManager                   cm;
       /**
        * Set through setReference so that the factory can be bound in a naming service;
        * getReference returns it unchanged.
        */
       private             Reference                           reference;

       // Debug Flags
       private       boolean       DEBUG = false;
       /**
        * Each connection factory keeps the settings of its managed connection factory.
        */
       private       boolean       VERBOSE = false;
       private       String        LOGFILE = new String("");
       private FFLogWriter logWriter       = JndiManagedConnectionFactory.logWriter;


       /**
        * Constructor accepts a connection manager too.
        */
       public JndiConnectionFactory( ManagedConnectionFactory mcf, ConnectionManager cm) {
           super( mcf, cm );
           // The managed factory must be a JndiManagedConnectionFactory; the cast fails for any
           // other type.
           this.mcf = (JndiManagedConnectionFactory) mcf;
           DEBUG = this.mcf.getDEBUG();
           LOGFILE = this.mcf.getLOGFILE();
           VERBOSE = this.mcf.getVERBOSE();
           if( VERBOSE ) logWriter.println( "JndiConnectionFactory constructor called with mcf and cm." );
           // A null manager is replaced by a JndiConnectionManager, so instances built here never
           // hit the missing-manager error in getConnection.
           if (cm == null) {
	   	   	   if( DEBUG ) logWriter.println( "JndiConnectionFactory constructor creating JndiConnectionManager." );
               this.cm = new JndiConnectionManager();
           } else {
               this.cm = cm;
           }
       }


       /**
        * Constructor.
        * No ConnectionManager exists.
        */
      public JndiConnectionFactory(ManagedConnectionFactory mcf ) {
          // This constructor never sets the manager field, so getConnection, with or without a
          // spec, throws ResourceException for instances built here.
          super( mcf );
          this.mcf = (JndiManagedConnectionFactory) mcf;
          DEBUG   = this.mcf.getDEBUG();
          LOGFILE = this.mcf.getLOGFILE();
          VERBOSE = this.mcf.getVERBOSE();
          if( VERBOSE ) logWriter.println( "JndiConnectionFactory constructor called with mcf." );
      }


      public Connection getConnection() throws ResourceException {
          Connection connection = null;
          if( DEBUG ) logWriter.println( "JndiConnectionFactory.getConnection called without Connection Spec!" );
		if( cm != null ) {
			if( DEBUG ) logWriter.println( "JndiConnectionFactory.getConnection calling cm.allocateConnection" );
			// Passes null as request info, unlike the overload that takes a spec.
			connection = (Connection)cm.allocateConnection( mcf, null );
		} else {
          	throw new ResourceException( "ConnectionManager instance cannot be determined." );
		}
          return connection;
      }


      public Connection getConnection( ConnectionSpec connSpec )
          throws ResourceException {

        Connection connection = null;

        // A null spec is rejected before the manager check, so it is logged and thrown even when a
        // manager exists.
        if (connSpec == null) {
            String msg = new String( "JndiConnectionFactory.getConnection null ConnectionSpec." );
            ResourceException re = new ResourceException( msg );
            logWriter.println( re );
            throw re;
        }

         if( cm == null )
             throw new ResourceException( "ConnectionManager instance cannot be determined." );
         // The spec is wrapped so that the managed factory receives it as ConnectionRequestInfo.
         FFConnectionRequestInfo cxRequestInfo = new FFConnectionRequestInfo( connSpec );
        connection = (Connection) cm.allocateConnection(mcf, cxRequestInfo);
        return connection;
    }


    public RecordFactory getRecordFactory() throws ResourceException {
        // A new FFRecordFactory is built on each call.
        return new FFRecordFactory();
    }


    /**
     * Returns the resource adapter metadata.
     */
  public ResourceAdapterMetaData getMetaData()
      throws ResourceException {
      // A new metadata object is built on each call.
      return new FFResourceAdapterMetaData();
  }

  public void setReference(Reference reference) {
    this.reference = reference;
  }

  public Reference getReference() {
    return reference;
  }

    private static String ident() {
        return ID;
    }
    
    public static void main( String[] args ) {
        // Prints the identifier string; it plays no part in handing out connections.
        System.out.println( JndiConnectionFactory.ident() );
    }
}
