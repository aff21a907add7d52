/* Stands in for the CPU type library behind com.evtevia.cpu.CPUFrameworkHelper: answers from the architecture it is built for. */
#include <jni.h>

enum { ARM = 1, ARM7 = 2, X86 = 4, ARM64 = 8, X86_64 = 16, MIPS = 32, MIPS64 = 64 };
#if defined __aarch64__
#define CPU (ARM | ARM7 | ARM64)
#elif defined __arm__ && __ARM_ARCH >= 7
#define CPU (ARM | ARM7)
#elif defined __arm__
#define CPU ARM
#elif defined __x86_64__
#define CPU (X86 | X86_64)
#elif defined __i386__
#define CPU X86
#elif defined __mips64
#define CPU (MIPS | MIPS64)
#elif defined __mips__
#define CPU MIPS
#else
#define CPU 0
#endif

#define F(n, b) JNIEXPORT jboolean JNICALL Java_com_evtevia_cpu_CPUFrameworkHelper_##n(JNIEnv *e, jclass c) { return (CPU & (b)) != 0; }
F(isArmCpu, ARM)
F(isArm7Compatible, ARM7)
F(isX86Cpu, X86)
F(isArm64Cpu, ARM64)
F(isX86_164Cpu, X86_64) /* isX86_64Cpu: "_" is "_1" in JNI names */
F(isMipsCpu, MIPS)
F(isMips64Cpu, MIPS64)
