/*
 * Builds a new list from the registrar's components, keeping their order. Named components are
 * replaced by copies whose factory runs the original one between ComponentTrace.begin and end.
 * Unnamed components are passed through unchanged.
 */
package components;

import com.google.firebase.components.ComponentRegistrar;

import registry.Component;
import registry.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of each named component so that its creation is traced.
 */
public class ComponentProcessor implements ComponentRegistrarProcessor {
  @Override
  public List<Component<?>> process(ComponentRegistrar registrar) {
    List<Component<?>> processedComponents = new ArrayList<>();
    for (Component<?> component : registrar.getComponents()) {
      String componentName = component.getName();
      if (componentName != null) {
        // The loop variable is reassigned below, so the lambda needs this final copy to reach the
        // unwrapped factory.
        final Component<?> orginalComponent = component;
        component =
                component.withFactory(
                        container -> {
                          try {
                            ComponentTrace.begin(componentName);
                            return orginalComponent.getFactory().create(container);
                          } finally {
                            ComponentTrace.end();
                          }
                        });
      }
      processedComponents.add(component);
    }
    return processedComponents;
  }
}
