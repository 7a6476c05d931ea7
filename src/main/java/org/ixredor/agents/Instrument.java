/*
 * Java agent entry points. premain only prints a message. When the agent is loaded into a running
 * JVM, agentmain registers a transformer that replaces the body of Processor.getInterval so that
 * it returns 2. It then retransforms the already loaded Processor class, so the new poll interval
 * takes effect without a restart.
 */
package org.ixredor.agents;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.time.Instant;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;

import org.ixredor.processor.Processor;

public class Instrument {

  public static void premain(String agentArgs, Instrumentation inst) {
    System.out.println("Inside premain");
  }

  public static void agentmain(String agentArgs, Instrumentation inst) {
    System.out.println("Inside agentmain : " + Instant.now().toString());
    inst.addTransformer(new ClassFileTransformer() {
      @Override
      public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
          ProtectionDomain protectionDomain, byte[] classfileBuffer)
          throws IllegalClassFormatException {
        // className comes in slash-separated internal form; every other class falls through to
        // null, which leaves it unchanged.
        if (className.equals("org/ixredor/processor/Processor")) {
          try {
            ClassPool cp = ClassPool.getDefault();
            // Adds Processor's own loader so the pool can find the class when it is not on the
            // default classpath.
            cp.appendClassPath(new LoaderClassPath(Processor.class.getClassLoader()));
            CtClass cc = cp.get("org.ixredor.processor.Processor");
            CtMethod m = cc.getDeclaredMethod("getInterval");
            m.setBody("return 2;");

            return cc.toBytecode();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return null;
      }
    }, true);

    try {
      // Needed because Processor is already loaded; without it the transformer would only see
      // classes loaded later.
      inst.retransformClasses(Class.forName("org.ixredor.processor.Processor"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
