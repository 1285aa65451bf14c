package com.lanvebex.enovfederationserver;

import com.lanvebex.enovffadapterbase.jca.FFConnectionSpec;
import com.lanvebex.enovffadapterbase.jca.FFInteractionSpec;
import com.lanvebex.enovffadapterbase.jca.cciRecordImpl;
import com.lanvebex.enovffadapterjndi.JndiManagedConnectionFactory;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;

/**
 * Host stand-in for the federation server and its JCA container (outside programs that can't be
 * had): applies the adapter settings, opens a connection and runs one request.
 *
 * Usage: SETTINGS ACTION TARGET [user:NAME] [password:PW] [in:NAME=VALUE] [out:NAME]
 * [where:NAME=VALUE] [data:PATH] [NAME=VALUE (input parameter)]...
 */
public class FFClient {

    public static void main(String[] args) {
        try {
            Properties settings = new Properties();
            try (FileReader reader = new FileReader(args[0])) {
                settings.load(reader);
            }
            JndiManagedConnectionFactory mcf = new JndiManagedConnectionFactory();
            for (String name : settings.stringPropertyNames())
                mcf.getClass().getMethod("set" + name, String.class).invoke(mcf, settings.getProperty(name));

            FFRequest request = new FFRequest("FFClient", args[1], args[2], "result");
            String user = null;
            String password = "";
            for (int i = 3; i < args.length; i++) {
                String word = args[i];
                String rest = word.substring(word.indexOf(':') + 1);
                int eq = rest.indexOf('=');
                if (word.startsWith("user:")) {
                    user = rest;
                } else if (word.startsWith("password:")) {
                    password = rest;
                } else if (word.startsWith("in:")) {
                    String name = rest.substring(0, eq);
                    FFAtt att = null;
                    for (FFAtt a : request.getInputAtts())
                        if (a.getName().equals(name))
                            att = a;
                    if (att == null)
                        request.addInputAtt(att = new FFAtt(name));
                    att.addValue(new FFValue(rest.substring(eq + 1)));
                } else if (word.startsWith("out:")) {
                    request.addOutputAtt(new FFAtt(rest));
                } else if (word.startsWith("where:")) {
                    request.addCondition(rest.substring(0, eq), rest.substring(eq + 1));
                } else if (word.startsWith("data:")) {
                    FFGroup input = new FFGroup(FFGroup.Type_Data);
                    input.setData(new FFData(Files.readAllBytes(Paths.get(rest))));
                    request.setInputGroup(input);
                } else {
                    request.addInputParam(new FFParam(word.substring(0, word.indexOf('=')),
                            word.substring(word.indexOf('=') + 1)));
                }
            }

            ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
            Connection connection = (user != null) ? cf.getConnection(new FFConnectionSpec(user, password))
                    : cf.getConnection();
            Interaction interaction = connection.createInteraction();
            cciRecordImpl result = (cciRecordImpl) interaction.execute(new FFInteractionSpec(request), null);
            System.out.print(result.getGroup().toText());
            interaction.close();
            connection.close();
        } catch (Exception e) {
            Throwable cause = (e instanceof java.lang.reflect.InvocationTargetException) ? e.getCause() : e;
            System.err.println(cause);
            System.exit(1);
        }
    }
}
