// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.salvo;

public interface ITofdSettings {
}
