/*
 * Exports a CSV summary of every capture acquisition found under a directory tree, one row per
 * salvo. export first collects matching files through searchCaptureFiles and writes a header built
 * from two ordered lists of Info columns. It then opens each acquisition through the supplied API,
 * computes the acquisition-wide values once, and for each salvo writes a row made of those shared
 * values followed by the per-salvo values. The order of the two lists fixes both the header and
 * the value order, so they must stay in step with the switch blocks that fill them. A file that
 * fails to open or read is reported and skipped, and the export carries on with the next one.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.application.infoexport.ESpecimenType;
import fr.m2m.capture.review.application.infoexport.InspectionFace;
import fr.m2m.capture.review.application.infoexport.ScanningInfo;
import fr.m2m.capture.review.application.infoexport.SpecimenInfo;
import fr.m2m.capture.review.application.infoexport.TransducerInfo;
import fr.m2m.capture.review.salvo.ESalvoType;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.specimen.EWeldOrientation;
import fr.m2m.capture.review.sweep.ESweepType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class InfoExport {
    /**
     * Column identifiers for the CSV, each holding its header label, which toString returns in
     * place of the constant name. Declaration order here does not set the column order; the two
     * lists built in export do.
     */
    public enum Info {
        NAME("Filename"),
        PRODUCTTYPE("Product type"),
        SERIALNUMBER("Serial number"),
        REV("Revision"),
        SNAPSHOT("Snapshot ?"),
        SPECIMEN("Specimen"),
        WELD("Weld"),
        INSPECTION_FACE("Inspection face"),
        SCANNER("Scanner"),
        SALVOS("Number of salvos"),
        PROBE_NAME("Probe name"),
        PROBE_FREQ("Probe freq"),
        PROBE_TYPE("Probe type"),
        SALVO_ID("Salvo n°"),
        SALVO_TYPE("Salvo type"),
        SWEEP("Sweep"),
        ACQVERSION("Capture version used for acquisition"),
        SIZE("Size (MB)"),
        MAINAXISDIRECTION("Main axis direction"),
        SECONDAXISDIRECTION("Second axis direction"),
        SCANNING("Scanning type"),
        INCREMENT("Increment type"),
        NBAXIS("Cartographic axis");

        private String name = "";

        Info(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Writes the CSV to csvFile, replacing any existing content, after scanning captureAcqDirFile
     * recursively. Per-file progress goes to the logger, while a missing-files message and
     * per-file failures go to the standard streams. IOException escapes only from opening or
     * writing the CSV itself, not from reading individual acquisitions.
     */
    public static void export(ICaptureReviewAPI captureReviewAPI, File captureAcqDirFile, File csvFile, ILogger logger) throws IOException {
        List<Path> captureAcqPaths = searchCaptureFiles(captureAcqDirFile.toPath());

        // A null list means the directory walk failed, and it is handled exactly like finding no
        // files: nothing is written and the CSV file is not created.
        if (captureAcqPaths == null || captureAcqPaths.size() == 0){
            System.err.println("No Capture acquisition files found !");
            return ;
        }

        // common_infoValues is reused for every acquisition and cleared before each one is filled,
        // so it only ever holds the values of the file being processed.
        List<Info> common_info = new ArrayList<>();
        List<String> common_infoValues = new ArrayList<>();
        List<Info> salvo_info = new ArrayList<>();

        common_info.add(Info.NAME);
        common_info.add(Info.SIZE);
        common_info.add(Info.SNAPSHOT);
        common_info.add(Info.ACQVERSION);
        common_info.add(Info.PRODUCTTYPE);
        common_info.add(Info.SERIALNUMBER);
        common_info.add(Info.REV);
        common_info.add(Info.SCANNING);
        common_info.add(Info.INCREMENT);
        common_info.add(Info.NBAXIS);
        common_info.add(Info.SCANNER);
        common_info.add(Info.MAINAXISDIRECTION);
        common_info.add(Info.SECONDAXISDIRECTION);
        common_info.add(Info.SPECIMEN);
        common_info.add(Info.WELD);
        common_info.add(Info.SALVOS);

        salvo_info.add(Info.INSPECTION_FACE);
        salvo_info.add(Info.SALVO_ID);
        salvo_info.add(Info.SALVO_TYPE);
        salvo_info.add(Info.SWEEP);
        salvo_info.add(Info.PROBE_NAME);
        salvo_info.add(Info.PROBE_TYPE);
        salvo_info.add(Info.PROBE_FREQ);


        // Files.newBufferedWriter with no options creates the file or truncates an existing one,
        // and try-with-resources closes it even if a later step throws.
        try (BufferedWriter writer = Files.newBufferedWriter(csvFile.toPath(), StandardCharsets.UTF_8)) {
            CSVBuffer csvBuffer = new CSVBuffer();

            for(Info infoName : common_info){
                csvBuffer.print(infoName.toString());
            }

            for(Info infoName : salvo_info){
                csvBuffer.print(infoName.toString());
            }

            csvBuffer.newline();

            // The buffer is flushed to the writer and cleared after each complete line, so it
            // never holds more than one row at a time.
            writer.write(csvBuffer.toString());
            csvBuffer.clear();

            for (Path captureAcqPath : captureAcqPaths) {
                logger.println("Process : " + captureAcqPath.toString());

                // The acquisition is closed at the end of each iteration, so only one acquisition
                // is open at any moment.
                try (IAcquisition acquisition = captureReviewAPI.openAcquisition(captureAcqPath.toFile())) {

                    List<ISalvo> salvo_list = acquisition.getSalvos();

                    // SpecimenInfo and ScanningInfo are built once per acquisition because their
                    // values are shared by every salvo row of that file.
                    SpecimenInfo specimenInfo = new SpecimenInfo(acquisition);
                    ESpecimenType specimenType = specimenInfo.getSpecimenType();
                    ScanningInfo scanningInfo = new ScanningInfo(acquisition);

                    common_infoValues.clear();

                    // One value is added per common column, in list order, so the values line up
                    // with the header; a case that adds nothing or adds twice would shift every
                    // later column.
                    for(Info info : common_info){
                        switch (info){
                            case SPECIMEN:
                                common_infoValues.add(specimenType.toString());
                                break;
                            case NAME:
                                common_infoValues.add(acquisition.getName());
                                break;
                            case ACQVERSION:
                                common_infoValues.add(acquisition.getSoftwareVersion());
                                break;
                            case SNAPSHOT:
                                common_infoValues.add(Boolean.valueOf(acquisition.isSnapshot()).toString());
                                break;
                            case SIZE:
                                // Divides by 1,048,576 to match the "Size (MB)" header; for
                                // example, 5,242,880 gives 5.0.
                                float size = acquisition.getSize()/(1024*1024f);
                                common_infoValues.add(Float.toString(size));
                                break;
                            case PRODUCTTYPE:
                                common_infoValues.add(acquisition.getHardware().getProductType().toString());
                                break;
                            case SERIALNUMBER:
                                common_infoValues.add(acquisition.getHardware().getSerialNumber());
                                break;
                            case REV:
                                common_infoValues.add(acquisition.getHardware().getProductRevision());
                                break;
                            case WELD:
                                // A missing weld is written as "No weld" rather than left empty. A
                                // BASIC weld is split by orientation: ALONG becomes "ALONG /
                                // LONGI" and any other orientation becomes "ACROSS / CIRCUM".
                                if(acquisition.getSpecimen().getWeld() != null ){
                                    switch (acquisition.getSpecimen().getWeld().type()){
                                        case BASIC:
                                            if(acquisition.getSpecimen().getWeld().asBasicWeld().getOrientation() == EWeldOrientation.ALONG){
                                                common_infoValues.add("ALONG / LONGI");
                                            } else {
                                                common_infoValues.add("ACROSS / CIRCUM");
                                            }
                                            break;
                                        case TEE:
                                            common_infoValues.add("T/Y weld");
                                            break;
                                        case NOZZLE:
                                            common_infoValues.add("Nozzle weld");
                                            break;
                                    }
                                } else {
                                    common_infoValues.add("No weld");
                                }

                                break;
                            case MAINAXISDIRECTION:
                                // A null axis direction becomes "N/A", so acquisitions without
                                // that axis still fill the column.
                                if(scanningInfo.getMainAxisDirection() != null){
                                    common_infoValues.add(scanningInfo.getMainAxisDirection().toString());
                                } else {
                                    common_infoValues.add("N/A");
                                }

                                break;
                            case SECONDAXISDIRECTION:
                                if(scanningInfo.getSecondAxiDirection() != null){
                                    common_infoValues.add(scanningInfo.getSecondAxiDirection().toString());
                                } else {
                                    common_infoValues.add("N/A");
                                }
                                break;
                            case NBAXIS:
                                common_infoValues.add(Integer.valueOf(scanningInfo.getNbCartoAxis()).toString());
                                break;
                            case SCANNING:
                                common_infoValues.add(scanningInfo.getScanType().toString());
                                break;
                            case INCREMENT:
                                common_infoValues.add(scanningInfo.getIncrementType().toString());
                                break;
                            case SCANNER:
                                common_infoValues.add(scanningInfo.getScannerDescription());
                                break;
                            case SALVOS:
                                // The salvo count is also the number of rows this acquisition
                                // contributes to the CSV.
                                Integer nbSalvos = salvo_list.size();
                                common_infoValues.add(nbSalvos.toString());
                                break;
                            // Reached only if a column is placed in common_info without a matching
                            // case here; it logs the problem but adds no value for that column.
                            default:
                                logger.println("error");
                        }
                    }


                    // An acquisition with no salvos produces no row at all, even though its common
                    // values were computed.
                    for (ISalvo salvo : salvo_list) {
                        // The shared acquisition values are printed first so that each row begins
                        // with the same columns as the header.
                        csvBuffer.print(common_infoValues);

                        TransducerInfo transducer = new TransducerInfo(acquisition, salvo);

                        // The inspection face is derived from the emitter transducer of this
                        // salvo, so it can differ from one salvo to another within the same file.
                        InspectionFace inspectionFace = new InspectionFace(acquisition, transducer.getEmitterTransducer());

                        for(Info info : salvo_info){
                            switch (info){
                                case SALVO_ID:
                                    // indexOf gives the zero-based position, so the first salvo is
                                    // written as 1, the second as 2, and so on.
                                    Integer salvoId = salvo_list.indexOf(salvo) + 1;
                                    csvBuffer.print(salvoId.toString());
                                    break;
                                case PROBE_NAME:
                                    csvBuffer.print(transducer.getName());
                                    break;
                                case PROBE_TYPE:
                                    csvBuffer.print(transducer.getType().toString());
                                    break;
                                case PROBE_FREQ:
                                    csvBuffer.print(transducer.getFreq().toString());
                                    break;
                                case INSPECTION_FACE:
                                    csvBuffer.print(inspectionFace.getInspectionFace().toString());
                                    break;
                                case SALVO_TYPE:
                                    ESalvoType salvoType = salvo.type();
                                    // A STANDARD salvo that has TOFD settings is labelled "TOFD";
                                    // every other salvo is written with its enum constant name.
                                    if(salvoType == ESalvoType.STANDARD && salvo.asStandardSalvo().getTofdSettings() != null){
                                        csvBuffer.print("TOFD");
                                    } else {
                                        csvBuffer.print(salvo.type().name());
                                    }
                                    break;
                                case SWEEP:
                                    // A salvo without a sweep is written as "No sweep", so the
                                    // column is never left empty.
                                    if(salvo.getSweep() != null){
                                        ESweepType sweepType = salvo.getSweep().type();
                                        csvBuffer.print(sweepType.toString());
                                    } else {
                                        csvBuffer.print("No sweep");
                                    }
                                    break;
                                default:
                                    logger.println("error");
                            }
                        }


                        // Each salvo row is written as soon as it is complete, so rows from
                        // earlier salvos are already in the file if a later step fails.
                        csvBuffer.newline();
                        writer.write(csvBuffer.toString());
                        csvBuffer.clear();
                    }
                } catch (Exception exception) {
                    // Drops the unfinished row so that it does not begin the next file's row.
                    csvBuffer.clear();
                    System.out.println("Error with file : " + captureAcqPath.toString() + ". File ignored");
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns every path under folder, at any depth, whose file name matches the acquisition
     * extensions, or null if the walk throws IOException.
     */
    private static List<Path> searchCaptureFiles(Path folder) {
        List<Path> captureFilePathList = null;
        // The glob is matched only against the file name, which is why f.getFileName() is passed
        // below; for example, "run1.gekko_acq" matches in any subdirectory.
        final PathMatcher filenameMatcher = FileSystems.getDefault().getPathMatcher("glob:*.{capture_acq,gekko_acq}");

        try (Stream<Path> walk = Files.walk(folder)) {
            // Files.walk also yields the folder itself and any directories; these are kept only if
            // their own name happens to match the glob.
            captureFilePathList = walk.filter(f -> filenameMatcher.matches(f.getFileName())).collect(Collectors.toList());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return captureFilePathList;
    }
}
